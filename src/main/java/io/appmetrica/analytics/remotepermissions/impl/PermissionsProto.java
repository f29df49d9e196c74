/*
 * Nano protobuf message holding permission names as raw byte strings. writeTo and
 * computeSerializedSize skip the same null entries, so the computed size matches the bytes
 * written. mergeFrom appends parsed entries to what the array already holds and skips fields it
 * doesn't know.
 */
package io.appmetrica.analytics.remotepermissions.impl;

import io.appmetrica.analytics.protobuf.nano.CodedInputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.CodedOutputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.MessageNano;
import io.appmetrica.analytics.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Stored form of PermissionsModel: field 1, repeated bytes, one UTF-8 permission name each.
 */
public final class PermissionsProto extends MessageNano {

    /**
     * 10 is field number 1 shifted left three bits, ORed with wire type 2.
     */
    private static final int PERMISSIONS_TAG = 10; // field 1, length-delimited

    /**
     * Starts as the shared empty array, so a fresh message writes nothing and merging starts at
     * length 0.
     */
    public byte[][] permissions = WireFormatNano.EMPTY_BYTES_ARRAY;

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (permissions != null) {
            for (byte[] permission : permissions) {
                if (permission != null) {
                    output.writeBytes(1, permission);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (permissions != null) {
            for (byte[] permission : permissions) {
                if (permission != null) {
                    size += CodedOutputByteBufferNano.computeBytesSize(1, permission);
                }
            }
        }
        return size;
    }

    @Override
    public PermissionsProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // readTag gives 0 at the end of the input, which ends the merge.
            if (tag == 0) {
                return this;
            }
            if (tag == PERMISSIONS_TAG) {
                // Repeated fields append, as protobuf merging does.
                int count = WireFormatNano.getRepeatedFieldArrayLength(input, PERMISSIONS_TAG);
                int start = permissions == null ? 0 : permissions.length;
                byte[][] merged = new byte[start + count][];
                if (start > 0) {
                    System.arraycopy(permissions, 0, merged, 0, start);
                }
                // Between values the loop consumes the next tag, which the count guarantees is
                // another field-1 tag. The tag after the last value is left for the outer readTag.
                // For example, 2 existing names and a run of 3 give a 5-slot array filled at slots
                // 2, 3 and 4, with tags read after slots 2 and 3 only.
                for (int i = start; i < merged.length; i++) {
                    merged[i] = input.readBytes();
                    if (i < merged.length - 1) {
                        input.readTag();
                    }
                }
                permissions = merged;
            } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }
}

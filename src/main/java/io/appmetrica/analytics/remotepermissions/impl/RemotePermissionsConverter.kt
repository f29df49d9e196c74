/*
 * Converts between a set of permission names and a proto that stores each name as UTF-8 bytes.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

class RemotePermissionsConverter : ProtobufConverter<PermissionsModel, PermissionsProto> {
    override fun fromModel(model: PermissionsModel): PermissionsProto {
        val proto = PermissionsProto()
        proto.permissions = model.permissions.map { it.toByteArray(Charsets.UTF_8) }.toTypedArray()
        return proto
    }

    override fun toModel(proto: PermissionsProto): PermissionsModel {
        // A null array becomes an empty set, and the conversion to a set drops duplicate names.
        return PermissionsModel(proto.permissions?.map { it.toString(Charsets.UTF_8) }?.toSet() ?: emptySet())
    }
}

package io.appmetrica.analytics.remotepermissions.impl

/** The permissions the remote config lists. */
data class PermissionsModel(val permissions: Set<String>)

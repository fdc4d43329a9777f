package tv.floatleft.flicore.device

typealias DeviceType = tv.floatleft.flicore.util.DeviceType

package io.moreless.tide2.model

/**
 * A record the app uploads for the signed-in user (focus, sleep and breath records). [id] is the
 * id the server knows it by ("<userId>:<localId>"), [localId] the one it has on this device;
 * device, platform and app version say where it was made.
 */
interface StatusUpdate {
    var id: String
    var localId: String
    var deviceId: String?
    var platform: String?
    var appVersion: String?
}

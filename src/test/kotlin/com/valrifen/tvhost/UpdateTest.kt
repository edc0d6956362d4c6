/*
 * Tests of the update gate: version comparison, blocking when config/tvApp asks for a newer
 * minimumVersion, and downloading and installing the package. A local HTTP server on a free port
 * serves a three-byte file, so the download goes over a real connection. Robolectric shadows of
 * the package manager and the application grant the install permission and capture the installer
 * intent.
 */
package com.valrifen.tvhost

import android.content.Intent
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateTest : AppTest() {
    private fun config(vararg fields: Pair<String, String>) = firestore.document("config/tvApp").set(mapOf(*fields))

    @Test fun versionsCompareByTheirParts() {
        // Parts compare as numbers, so 1.2.0 is below 1.10.0, and a missing part counts as zero,
        // so 1.2 equals 1.2.0.
        assertEquals(listOf(-1, -1, 0, 1), listOf("1.1.13" to "1.2.0", "1.2.0" to "1.10.0", "1.2" to "1.2.0", "2" to "1.10").map { compareVersions(it.first, it.second) })
        config("minimumVersion" to "1.2.0", "latestVersion" to "1.3.0")
        launch()
        // This TV runs 1.1.13, below the minimum of 1.2.0, so the app is blocked; lowering the
        // minimum to 1.1.13 lets it boot.
        waitFor("this TV has 1.1.13, 1.2.0 or newer is needed (latest 1.3.0)", substring = true)
        config("minimumVersion" to "1.1.13")
        launch()
        waitFor("Create Room")
    }

    @Test fun downloadThenInstallWithPermission() {
        // Port 0 has the system pick a free port, read back through server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/app.apk") { it.sendResponseHeaders(200, 3); it.responseBody.use { body -> body.write(byteArrayOf(1, 2, 3)) } }
        server.start()
        try {
            // No context serves old.apk, so the server answers 404 and the download fails first.
            config("minimumVersion" to "9", "updateUrl" to "http://127.0.0.1:${server.address.port}/old.apk")
            launch()
            click("Download Update")
            waitFor("The update server answered 404.")
            config("minimumVersion" to "9", "updateUrl" to "http://127.0.0.1:${server.address.port}/app.apk")
            launch()
            click("Download Update")
            waitFor("PermissionRequired")
            // Permission is granted only after PermissionRequired shows, so the Install step goes
            // through the permission path.
            shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
            click("Install")
            waitFor("ReadyToInstall")
            val installer = shadowOf(activity.application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", installer.action to installer.type)
        } finally {
            server.stop(0)
        }
    }
}

/*
 * Runs one media scan for a MediaScanner holder: once connected it asks for scanner.filePath to be
 * scanned with a null MIME type, and it disconnects when the scan completes. scanner.connection
 * must be set before either callback fires.
 */
package app.file

import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log

private const val LOG_KEY = "MediaScannerLog"

class MediaScanClient(val scanner: MediaScanner) : MediaScannerConnection.MediaScannerConnectionClient {

    override fun onMediaScannerConnected() {
        Log.d(LOG_KEY, "::::onMediaScannerConnected::::mMediaScanner :" + scanner.connection)
        Log.d(LOG_KEY, "::::onMediaScannerConnected::::scan file :" + scanner.filePath)
        scanner.connection!!.scanFile(scanner.filePath, null)
    }

    override fun onScanCompleted(path: String, uri: Uri) {
        Log.d(LOG_KEY, "::::MediaScan Success::::")
        scanner.connection!!.disconnect()
    }
}

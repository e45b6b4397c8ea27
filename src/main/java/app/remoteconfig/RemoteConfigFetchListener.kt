/*
 * Runs as the completion callback of a remote config fetch. It then activates the fetched values
 * and hands the activation task to an optional delegate on the main thread.
 */
package app.remoteconfig

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.dorvinia.stabilizer.common.remoteconfig.RemoteConfig

class RemoteConfigFetchListener(private val remoteConfig: RemoteConfig, private val delegate: OnCompleteListener<Boolean>?) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        val firebaseRemoteConfig = remoteConfig.firebaseRemoteConfig

        val activateTask: Task<Boolean> = firebaseRemoteConfig.activate()
        val listener : OnCompleteListener<Boolean> = object : OnCompleteListener<Boolean> {
            override fun onComplete(task: Task<Boolean>) {
                // With a null delegate, the activation result is simply dropped.
                delegate?.onComplete(task)
            }
        }
        activateTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener)
    }
}

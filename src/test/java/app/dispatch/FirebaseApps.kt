/*
 * A shared test helper that looks an app up by name among the existing apps. It initializes one
 * from the given app id only when none matches.
 */
package app.dispatch

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.robolectric.RuntimeEnvironment

/** The Firebase app of this name, set up the first time: apps outlive a test, and a name is taken once. */
fun firebaseApp(name: String, appId: String): FirebaseApp {
    val context = RuntimeEnvironment.getApplication()
    return FirebaseApp.getApps(context).find { it.name == name } ?: FirebaseApp.initializeApp(
        context, FirebaseOptions.Builder().setApplicationId(appId).setApiKey("key").build(), name)
}

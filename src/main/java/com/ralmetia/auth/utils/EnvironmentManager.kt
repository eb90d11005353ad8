/*
 * Tracks which backend environment the app talks to and answers text commands. The commands read
 * or change the env, the activation code and a dev-tools flag, and one reads the app version. The
 * saved env key is applied at construction. selectEnv matches a name against each env's keys,
 * reconfigures the service clients and saves the key back. updateEnvs extends the list of
 * selectable envs with server-provided ones.
 */
package com.ralmetia.auth.utils

import com.ralmetia.Environment
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.model.ApiBaseUrlList
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore

class EnvironmentManager(
    private val application: GlobalApplication,
    private val prefs: SettingsStore,
    private val serviceProvider: ServiceClients
) {

    /**
     * Declared above init so this default is assigned first; init can then replace it through
     * selectEnv without being overwritten.
     */
    private var currentEnv: Environment = DEFAULT_ENV

    data class ExecutionResult(
        val successful: Boolean,
        val message: String? = null,
        val requiresRestart: Boolean = false
    )

    init {
        prefs.getStringOrDefault(PrefKey.ENV)?.let {
            if (it.isNotBlank()) {
                selectEnv(it)
            }
        }
    }

    companion object {
        private val PROD_ENV = Environment("https://api.loanportal.example", "api", "prod")
        private val STAGING_ENV = Environment("https://loanportal-staging.example", "staging")
        private val LOCAL_ENV = Environment("http://localhost:3000", "local")
        private val DEFAULT_ENV = PROD_ENV
        private val ALL_ENVS = arrayOf(
            DEFAULT_ENV,
            LOCAL_ENV,
            Environment("https://api1.loanportal.example", "api1"),
            Environment("https://api2.loanportal.example", "api2"),
            Environment("https://api3.loanportal.example", "api3"),
            Environment("https://app.loanportal.example", "www"),
            Environment("https://app.loanportal.example", "app"),
            Environment("https://www1.loanportal.example", "www1"),
            Environment("https://www2.loanportal.example", "www2"),
            Environment("https://www3.loanportal.example", "www3"),
            Environment("https://staging1.loanportal.example", "staging1"),
            Environment("https://staging2.loanportal.example", "staging2"),
            Environment("http://10.0.2.2:3000", "emu"),
            STAGING_ENV
        )
        /**
         * Held in the companion, so it is shared by all instances. A saved key found only among
         * server-provided envs is matched at construction only if updateEnvs already ran in this
         * process.
         */
        private var activeEnvs: Array<Environment> = ALL_ENVS

        val defaultEnv: Environment get() = DEFAULT_ENV
    }

    private fun selectEnv(name: String) {
        // The first match wins, so built-in envs shadow server-provided envs that reuse a key. An
        // unknown name changes nothing, neither the clients nor the saved key.
        val envToSelect = activeEnvs.firstOrNull { name in it.keys }
        if (envToSelect != null) {
            currentEnv = envToSelect
            serviceProvider.reconfigure(currentEnv)
            // Saving the first key means any alias of an env is stored in one form.
            prefs.putOrClearString(PrefKey.ENV, currentEnv.keys.first())
        }
    }

    fun updateEnvs(envs: ApiBaseUrlList) {
        // Rebuilt from ALL_ENVS on each call, so repeated updates replace earlier server entries
        // rather than piling up.
        activeEnvs =
            ALL_ENVS + envs.values.map { Environment(it.baseUrl, it.commandKey) }
    }

    fun handleCommand(command: String, action: String): ExecutionResult =
        when (command) {
            "version.get",
            "sn.version.get" -> ExecutionResult(
                true,
                "App version is ${application.appConfig.versionName} (${application.appConfig.versionCode})"
            )

            "env.get",
            "sn.env.get" -> ExecutionResult(true, "Env is ${getCurrentEnvName()}")

            "env.set",
            "sn.env.set" -> {
                selectEnv(action)
                // The reply reports the url after the attempt, so an unknown name shows the
                // unchanged env.
                ExecutionResult(true, "Env set to ${getCurrentEnvName()}", requiresRestart = true)
            }

            "ac.get",
            "sn.activation.get",
            "sn.ac.get" -> ExecutionResult(
                true,
                "Activation code is ${prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE)}"
            )

            "ac.set",
            "sn.activation.set",
            "sn.ac.set" -> {
                prefs.putOrClearString(PrefKey.ACTIVATION_CODE, action)
                ExecutionResult(
                    true,
                    "Activation code is ${
                        prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE)
                    }"
                )
            }

            "ac.clear",
            "sn.ac.clear",
            "sn.activation.clear" -> {
                prefs.putOrClearString(PrefKey.ACTIVATION_CODE, null)
                prefs.putOrClearString(PrefKey.REGISTRATION_ACTIVATION_CODE, null)
                ExecutionResult(true, "Activation has been cleared")
            }

            "groupid.get",
            "sn.groupid.get" -> ExecutionResult(true, "Group id is ${application.appConfig.resolvedId}")

            "sn.dev.tools" -> {
                // Only the exact action "enabled" turns dev tools on; any other action turns them
                // off, and the reply echoes the action as given.
                prefs.setFlag(FlagSetting.DEV_TOOLS_ENABLED, action == "enabled")
                ExecutionResult(true, "Dev Tools $action")
            }

            else -> ExecutionResult(false)
        }


    /**
     * Returns the base url, not a key, so the www and app envs, which share a url, show the same
     * name.
     */
    fun getCurrentEnvName() = currentEnv.baseUrl

    fun isDefaultEnv(): Boolean = currentEnv == DEFAULT_ENV
}

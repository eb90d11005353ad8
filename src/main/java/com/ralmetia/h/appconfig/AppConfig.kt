package com.ralmetia.h.appconfig

/**
 * Provides core app config.
 */
abstract class AppConfig {
    abstract val appId: String
    abstract val appName: String
    abstract val versionCode: Int
    abstract val versionName: String
    abstract val clientGuid: String
    abstract val primaryId: String
    abstract val alternateId: String
    abstract val notConnectedMessage: String

    abstract val passcodeLength: Int

    /**
     * A build may carry its own activation code or a default for a blank lookup; this one has
     * neither.
     */
    val activationCodeOverride: String get() = ""
    val defaultActivationCode: String get() = ""
    fun hasDefaultActivationCode() = defaultActivationCode.isNotBlank()

    val platform: String get() = "android"

    fun displayText() = "$appName $versionName ($versionCode)"

    val fileProviderAuthority: String
        get() = "com.ralmetia.loans.client.sn_file_provider.s__54020"

    /**
     * A blank primaryId, such as " ", falls back to alternateId; a primaryId with any visible
     * character wins.
     */
    val resolvedId: String get() = if (primaryId.isBlank()) alternateId else primaryId

    fun hasIdentifier() = primaryId.isNotBlank() || resolvedId.isNotBlank()

    /**
     * Uses isNotEmpty, so a whitespace-only guid still counts as present, unlike the blank checks
     * on the ids.
     */
    fun hasClientGuid() = clientGuid.isNotEmpty()
}

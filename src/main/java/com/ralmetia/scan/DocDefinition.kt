package com.ralmetia.scan

/**
 * A document type an agent can request from a borrower: its display name, the server key and an
 * optional description typed by the agent.
 */
data class DocDefinition(var name: String, val key: String, var description: String = "")

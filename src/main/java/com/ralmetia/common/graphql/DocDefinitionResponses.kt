package com.ralmetia.common.graphql

import com.apollographql.apollo.api.Response
import com.ralmetia.scan.DocDefinition
import unnamed.TaskOptionsQuery

/**
 * The document types the current user can request, as (name, key) pairs: the display name is the
 * document type and the key is the definition type. Nodes without a fragment are skipped.
 */
fun Response<TaskOptionsQuery.Data>.convertKeyValues(): List<DocDefinition> =
    data?.currentUser()?.docDefinitions()?.nodes().orEmpty().mapNotNull { node ->
        node?.fragments()?.docDefinition()?.let {
            DocDefinition(it.documentType().orEmpty(), it.definitionType().orEmpty())
        }
    }

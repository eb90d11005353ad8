/*
 * Maps the task options response to DocDefinition entries, one per node, holding the definition
 * type and document type from that node's docDefinition fragment.
 */
package com.ralmetia.activityfeed.loans

import com.ralmetia.scan.DocDefinition
import com.apollographql.apollo.api.Response
import unnamed.TaskOptionsQuery

fun convert(apolloResponse: Response<TaskOptionsQuery.Data>): List<DocDefinition> {
    val list = mutableListOf<DocDefinition>()
    val result = apolloResponse.data()?.currentUser()?.docDefinitions()?.nodes() ?: return list

    var defType: String
    var docType: String
    for (docDef in result) {
        // A null node or fragment yields empty strings, so the node still adds an entry.
        defType = docDef?.fragments()?.docDefinition()?.definitionType() ?: ""
        docType = docDef?.fragments()?.docDefinition()?.documentType() ?: ""
        list.add(DocDefinition(defType, docType))
    }
    return list
}

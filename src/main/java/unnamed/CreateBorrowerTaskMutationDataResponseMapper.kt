/*
 * Adapts the mutation's response parsing to ResponseFieldMapper by forwarding each reader to
 * CreateBorrowerTaskMutation.Data.map.
 */
package unnamed

class CreateBorrowerTaskMutationDataResponseMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<CreateBorrowerTaskMutation.Data> {
  override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): CreateBorrowerTaskMutation.Data = CreateBorrowerTaskMutation.Data.map(responseReader)
}

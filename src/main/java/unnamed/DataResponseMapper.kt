package unnamed

/**
 * Response mapper returned by the mutation's c(); it hands the reader straight to Data.map.
 */
class DataResponseMapper : f3.a.a.h.u.m<CreateBorrowerTaskMutation.Data> {
  override fun a(responseReader: f3.a.a.h.u.o): CreateBorrowerTaskMutation.Data = CreateBorrowerTaskMutation.Data.map(responseReader)
}

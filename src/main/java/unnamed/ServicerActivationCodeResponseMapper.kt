package unnamed

/**
 * Returned by ServicerActivationCodeQuery.c(). It hands the whole response reader to Data.map.
 */
class ServicerActivationCodeResponseMapper : f3.a.a.h.u.m<ServicerActivationCodeQuery.Data> {
  override fun a(responseReader: f3.a.a.h.u.o): ServicerActivationCodeQuery.Data {
    return ServicerActivationCodeQuery.Data.map(responseReader)
  }}

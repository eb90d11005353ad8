package unnamed

import p3.CustomType

/**
 * Equality, hashing and the variables sent all depend only on uniqueKey. Two queries with the same
 * key are equal and hash the same.
 */
class ServicerActivationCodeQuery(
  val uniqueKey: f3.a.a.h.j<String> = f3.a.a.h.j.c.a()) : f3.a.a.h.o {
  override fun a(
    autoPersist: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: f3.a.a.h.s
  ): m3.i {
    return f3.a.a.h.u.h.a(this, autoPersist, withQueryDocument, scalarTypeAdapters)
  }

  override fun c(): f3.a.a.h.u.m<Data> {
    return ServicerActivationCodeResponseMapper()
  }

  override fun d(): String = QUERY_DOCUMENT

  /**
   * Throws ClassCastException when data is not this query's Data.
   */
  override fun e(data: f3.a.a.h.m.a) = adaptData(data as Data)

  override fun name(): f3.a.a.h.n = OPERATION_NAME

  override fun b(): String =
      "e5295f166f9cda3076fc1ba8ba01b954b4cd9872f831b555d0104bf1799a634a"

  override fun f(): f3.a.a.h.m.b = variables

  open fun adaptData(data: Data): Data = data

  class Data(val publicField: Public?) : f3.a.a.h.m.a {
    override fun a(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.c(FIELDS[0], publicField?.marshaller())
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this !== other) {
        if (other is Data) {
          if (this.publicField == other.publicField) return true
        }

        return false
      }

      return true
    }

    override fun hashCode(): Int = this.publicField?.hashCode() ?: 0

    override fun toString(): String = "Data(public_=$publicField)"

    companion object {
      private val FIELDS: Array<f3.a.a.h.q> = arrayOf(
        f3.a.a.h.q.g.h("public", "public", null, true, null))

      fun map(reader: f3.a.a.h.u.o): Data {
        val fieldPublic: Public? = reader.d(FIELDS[0]) { Public.map(it) }
        return Data(fieldPublic)
      }
    }
  }

  class Public(val typename: String, val servicerActivationCode: ServicerActivationCode?) {
    fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.f(FIELDS[0], typename)
        writer.c(FIELDS[1], servicerActivationCode?.marshaller())
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this !== other) {
        if (other is Public && this.typename == other.typename &&
          this.servicerActivationCode == other.servicerActivationCode) return true

        return false
      }

      return true
    }

    override fun hashCode(): Int {
      var result: Int = typename.hashCode()
      // If servicerActivationCode is null it adds 0, so the result is typename.hashCode() * 31.
      // Equal objects always give equal hashes.
      result = result * 31 + (servicerActivationCode?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "Public_(__typename=$typename, servicer_activation_code=$servicerActivationCode)"

    companion object {
      /**
       * The argument map names the variable "uniqueKey". It must match the key put into variables
       * and the $uniqueKey in QUERY_DOCUMENT, or the argument is not bound.
       */
      private val FIELDS: Array<f3.a.a.h.q> = arrayOf(
        f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
        f3.a.a.h.q.g.h("servicer_activation_code", "servicer_activation_code",
          mapOf(Pair("unique_key",
          mapOf(Pair("kind", "Variable"), Pair("variableName", "uniqueKey")))), true, null))

      fun map(reader: f3.a.a.h.u.o): Public {
        // The !! throws NullPointerException when the reader yields null for __typename.
        // servicer_activation_code, by contrast, may be null.
        val field0: String = reader.j(FIELDS[0])!!
        val field1: ServicerActivationCode? = reader.d(FIELDS[1]) { ServicerActivationCode.map(it) }
        return Public(field0, field1)
      }
    }
  }

  class ServicerActivationCode(val typename: String, val code: String?) {
    fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.f(FIELDS[0], typename)
        writer.f(FIELDS[1], code)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this !== other) {
        if (other is ServicerActivationCode && this.typename == other.typename && this.code ==
            other.code) return true

        return false
      }

      return true
    }

    override fun hashCode(): Int {
      var result: Int = typename.hashCode()
      result = result * 31 + (code?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "Servicer_activation_code(__typename=$typename, code=$code)"

    companion object {
      private val FIELDS: Array<f3.a.a.h.q> = arrayOf(
        f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
        f3.a.a.h.q.g.i("code", "code", null, true, null))

      fun map(reader: f3.a.a.h.u.o): ServicerActivationCode {
        // The !! throws when __typename is null. code is read without it and may be null.
        val field0: String = reader.j(FIELDS[0])!!
        val field1: String? = reader.j(FIELDS[1])
        return ServicerActivationCode(field0, field1)
      }
    }
  }

  /**
   * Built from uniqueKey for each instance, and marked transient so Java serialization skips it.
   */
  @Transient
  private val variables: f3.a.a.h.m.b = object : f3.a.a.h.m.b {
    override fun c(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // uniqueKey goes into the map only when uniqueKey.b is true. Otherwise c() returns an empty
      // map.
      if (uniqueKey.b) {
        result["uniqueKey"] = uniqueKey.a
      }

      return result
    }

    override fun b(): f3.a.a.h.u.f = object : f3.a.a.h.u.f {
      override fun a(writer: f3.a.a.h.u.g) {
        // Uses the same check as c(), so the written variables and the map hold the same keys.
        if (uniqueKey.b) {
          writer.c("uniqueKey", CustomType.ID, uniqueKey.a)
        }

      }
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this !== other) {
      if (other is ServicerActivationCodeQuery && this.uniqueKey == other.uniqueKey) return true
      return false
    }

    return true
  }

  override fun hashCode(): Int = uniqueKey.hashCode()

  override fun toString(): String {
    return "ServicerActivationCodeQuery(uniqueKey=$uniqueKey)"}

  companion object {
    /**
     * The \$ escapes stop Kotlin from reading $uniqueKey as a string template, so the query text
     * keeps the GraphQL variable as written.
     */
    private val QUERY_DOCUMENT: String = f3.a.a.h.u.k.a("query servicerActivationCode(\$uniqueKey: ID) {\n" +
        "  public {\n" +
        "    __typename\n" + "    servicer_activation_code(unique_key: \$uniqueKey) {\n" +
        "      __typename\n" + "      code\n" + "    }\n" + "  }\n" + "}")

    private val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
      override fun name(): String {
        return "servicerActivationCode"}

    }
  }
}

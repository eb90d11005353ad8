/*
 * Gives the parse and request-body overloads of Operation default bodies, so each query or
 * mutation class only needs its own members. All parse overloads funnel into one path: a
 * ByteString is wrapped in an okio Buffer, a missing adapter set becomes
 * ScalarTypeAdapters.DEFAULT, and SimpleOperationResponseParser reads the source using this
 * operation's response mapper.
 */
package unnamed

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The Operation members that Apollo 2.5 declares abstract and its codegen writes the same way into every
 * operation class: parsing a response and composing the request body with the default options.
 */
interface ApolloOperation<D : Operation.Data, T, V : Operation.Variables> : Operation<D, T, V> {
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<T> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * A new Buffer is filled with the bytes on each call, so the ByteString itself is only read,
   * never changed.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<T> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<T> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<T> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Fixes autoPersistQueries to false and withQueryDocument to true, so the full query text is
   * sent; the four-argument overload lets callers choose both flags.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}

/**
 * Joins Query with the shared defaults; AggregatedLoanTasksQuery implements it, and ApolloMutation
 * does the same for Mutation.
 */
interface ApolloQuery<D : Operation.Data, T, V : Operation.Variables> : Query<D, T, V>, ApolloOperation<D, T, V>

interface ApolloMutation<D : Operation.Data, T, V : Operation.Variables> : Mutation<D, T, V>, ApolloOperation<D, T, V>

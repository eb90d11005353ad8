/*
 * Provides reusable function objects and two small classes that read and write AppUsersQuery types
 * through the Apollo reader and writer interfaces. Each FromReaderFn turns a ResponseReader into
 * one type by calling that type's companion invoke. Each FromWrapperFn reads one list element as
 * an object through the matching FromReaderFn. Each ListWriterFn writes a list element by element
 * through each element's marshaller. The imports rename several types, so Node here is
 * AppUsersQuery.Node, not AppUserQuery.Node, and names such as LoanItem or NodeConnection are
 * aliases rather than separate types.
 */
package unnamed

import java.io.IOException
import unnamed.AppUsersQuery.PageInfo as ConnectionInfo
import unnamed.AppUsersQuery.Data
import unnamed.AppUsersQuery.Loan
import unnamed.AppUsersQuery.LoanBorrower
import unnamed.AppUsersQuery.LoanProperty as LoanInfo
import unnamed.AppUsersQuery.Loan_milestone as LoanItem
import unnamed.AppUsersQuery.Loan_milestone_definition as LoanItemDetail
import unnamed.AppUsersQuery.Node
import unnamed.AppUsersQuery.AppUsers as NodeConnection
import unnamed.AppUsersQuery.Partner
import unnamed.AppUsersQuery.ServicerProfile
import unnamed.AppUsersQuery.User
import unnamed.AppUsersQuery.UserLoanApp

/**
 * Each of these is a single object with no state, so it can be passed where a lambda is expected
 * without creating a new function at the call site.
 */
internal object ItemFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> Node {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Node = Node.invoke(reader)
}

/**
 * readObject opens the list element as an object and hands its reader to ItemFromReaderFn, which
 * fits readList because readList's item callback receives a ListItemReader.
 */
internal object ItemFromWrapperFn : (com.apollographql.apollo.api.internal.ResponseReader.ListItemReader) -> Node {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader.ListItemReader): Node = reader.readObject(ItemFromReaderFn)
}

/**
 * ConnectionInfo is the alias for AppUsersQuery.PageInfo.
 */
internal object InfoFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> ConnectionInfo {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): ConnectionInfo = ConnectionInfo.invoke(reader)
}

/**
 * For a list [a, null, b] this writes a's object, then a null object, then b's object, in that
 * order; a null list writes no elements.
 */
internal object ItemListWriterFn : (List<Node?>?, com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(fields: List<Node?>?, listItemWriter: com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) = writeItems(fields, listItemWriter)

  fun writeItems(fields: List<Node?>?, listItemWriter: com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) {
    fields?.forEach { listItemWriter.writeObject(it?.marshaller()) }
  }
}

/**
 * NodeConnection is the alias for AppUsersQuery.AppUsers.
 */
internal object ConnectionFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> NodeConnection {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): NodeConnection = NodeConnection.invoke(reader)
}

/**
 * LoanItem is the alias for AppUsersQuery.Loan_milestone; LoanItemFromWrapperFn below reads it as
 * a list element through this function.
 */
internal object LoanItemFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> LoanItem {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): LoanItem = LoanItem.invoke(reader)
}

internal object LoanItemFromWrapperFn : (com.apollographql.apollo.api.internal.ResponseReader.ListItemReader) -> LoanItem {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader.ListItemReader): LoanItem = reader.readObject(LoanItemFromReaderFn)
}

internal object LoanInfoFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> LoanInfo {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): LoanInfo = LoanInfo.invoke(reader)
}

/**
 * Writes the same way as ItemListWriterFn, but for Loan_milestone elements.
 */
internal object LoanItemListWriterFn : (List<LoanItem?>?, com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(fields: List<LoanItem?>?, listItemWriter: com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) = writeLoanItems(fields, listItemWriter)

  fun writeLoanItems(fields: List<LoanItem?>?, listItemWriter: com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) {
    fields?.forEach { listItemWriter.writeObject(it?.marshaller()) }
  }
}

/**
 * LoanItemDetail is the alias for AppUsersQuery.Loan_milestone_definition.
 */
internal object LoanItemDetailFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> LoanItemDetail {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): LoanItemDetail = LoanItemDetail.invoke(reader)
}

/**
 * Writes Loan elements; NestedFromWrapperFn reads them back.
 */
internal object NestedListWriterFn : (List<Loan?>?, com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(fields: List<Loan?>?, listItemWriter: com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) = writeNested(fields, listItemWriter)

  fun writeNested(fields: List<Loan?>?, listItemWriter: com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) {
    fields?.forEach { listItemWriter.writeObject(it?.marshaller()) }
  }
}

/**
 * Entry, Tag, Ref and Meta read single LoanBorrower, Partner, ServicerProfile and User objects and
 * have no list reader or writer beside them.
 */
internal object EntryFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> LoanBorrower {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): LoanBorrower = LoanBorrower.invoke(reader)
}

internal object NestedFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> Loan {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Loan = Loan.invoke(reader)
}

internal object TagFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> Partner {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Partner = Partner.invoke(reader)
}

internal object RefFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> ServicerProfile {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): ServicerProfile = ServicerProfile.invoke(reader)
}

internal object MetaFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> User {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): User = User.invoke(reader)
}

internal object NestedFromWrapperFn : (com.apollographql.apollo.api.internal.ResponseReader.ListItemReader) -> Loan {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader.ListItemReader): Loan = reader.readObject(NestedFromReaderFn)
}

internal object LinkFromReaderFn : (com.apollographql.apollo.api.internal.ResponseReader) -> UserLoanApp {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): UserLoanApp = UserLoanApp.invoke(reader)
}

/**
 * Writes UserLoanApp elements; LinkFromWrapperFn reads them back through LinkFromReaderFn.
 */
internal object LinkListWriterFn : (List<UserLoanApp?>?, com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(fields: List<UserLoanApp?>?, listItemWriter: com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) = writeLinks(fields, listItemWriter)

  fun writeLinks(fields: List<UserLoanApp?>?, listItemWriter: com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter) {
    fields?.forEach { listItemWriter.writeObject(it?.marshaller()) }
  }
}

internal object LinkFromWrapperFn : (com.apollographql.apollo.api.internal.ResponseReader.ListItemReader) -> UserLoanApp {
  override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader.ListItemReader): UserLoanApp = reader.readObject(LinkFromReaderFn)
}

/**
 * Maps the query response to its data.
 */
class AppUsersQueryDataResponseMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
  /**
   * The class has no fields, so one instance can map any number of responses; Data.invoke reads
   * the whole result tree from the reader.
   */
  override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data = Data.invoke(responseReader)
}

/**
 * Writes a list of string values as a list input variable.
 */
class StringListWriter(private val values: List<String>) : com.apollographql.apollo.api.internal.InputFieldWriter.ListWriter {
  @Throws(IOException::class)
  override fun write(listItemWriter: com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter) {
    for (value in values) {
      listItemWriter.writeString(value)
    }
  }
}

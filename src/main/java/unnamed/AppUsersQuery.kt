package unnamed

import java.io.IOException
import unnamed.AppUsersQuery.ConnectionInfo
import unnamed.AppUsersQuery.Data
import unnamed.AppUsersQuery.Loan
import unnamed.AppUsersQuery.LoanBorrower
import unnamed.AppUsersQuery.LoanInfo
import unnamed.AppUsersQuery.LoanItem
import unnamed.AppUsersQuery.LoanItemDetail
import unnamed.AppUsersQuery.Node
import unnamed.AppUsersQuery.NodeConnection
import unnamed.AppUsersQuery.Partner
import unnamed.AppUsersQuery.ServicerProfile
import unnamed.AppUsersQuery.User
import unnamed.AppUsersQuery.UserLoanApp

/**
 * Reader functions are singletons so the same instance is handed to the reader for every nested
 * field and element.
 */
internal object ItemFromReaderFn : (f3.a.a.h.u.o) -> Node {
  override fun invoke(reader: f3.a.a.h.u.o): Node = Node.invoke(reader)
}

internal object ItemFromWrapperFn : (f3.a.a.h.u.o.b) -> Node {
  /**
   * Unwraps one list element by reading it as a nested object through the matching reader
   * function.
   */
  override fun invoke(reader: f3.a.a.h.u.o.b): Node = reader.c(ItemFromReaderFn)
}

internal object InfoFromReaderFn : (f3.a.a.h.u.o) -> ConnectionInfo {
  override fun invoke(reader: f3.a.a.h.u.o): ConnectionInfo = ConnectionInfo.invoke(reader)
}

internal object ItemListWriterFn : (List<Node?>?, f3.a.a.h.u.p.b) -> Unit {
  override fun invoke(fields: List<Node?>?, listItemWriter: f3.a.a.h.u.p.b) = writeItems(fields, listItemWriter)

  fun writeItems(fields: List<Node?>?, listItemWriter: f3.a.a.h.u.p.b) {
    // A null element is still written, as a null marshaller, so list length and positions match
    // the input; a null list writes nothing.
    fields?.forEach { listItemWriter.c(it?.marshaller()) }
  }
}

internal object ConnectionFromReaderFn : (f3.a.a.h.u.o) -> NodeConnection {
  override fun invoke(reader: f3.a.a.h.u.o): NodeConnection = NodeConnection.invoke(reader)
}

internal object LoanItemFromReaderFn : (f3.a.a.h.u.o) -> LoanItem {
  override fun invoke(reader: f3.a.a.h.u.o): LoanItem = LoanItem.invoke(reader)
}

internal object LoanItemFromWrapperFn : (f3.a.a.h.u.o.b) -> LoanItem {
  override fun invoke(reader: f3.a.a.h.u.o.b): LoanItem = reader.c(LoanItemFromReaderFn)
}

internal object LoanInfoFromReaderFn : (f3.a.a.h.u.o) -> LoanInfo {
  override fun invoke(reader: f3.a.a.h.u.o): LoanInfo = LoanInfo.invoke(reader)
}

internal object LoanItemListWriterFn : (List<LoanItem?>?, f3.a.a.h.u.p.b) -> Unit {
  override fun invoke(fields: List<LoanItem?>?, listItemWriter: f3.a.a.h.u.p.b) = writeLoanItems(fields, listItemWriter)

  fun writeLoanItems(fields: List<LoanItem?>?, listItemWriter: f3.a.a.h.u.p.b) {
    fields?.forEach { listItemWriter.c(it?.marshaller()) }
  }
}

internal object LoanItemDetailFromReaderFn : (f3.a.a.h.u.o) -> LoanItemDetail {
  override fun invoke(reader: f3.a.a.h.u.o): LoanItemDetail = LoanItemDetail.invoke(reader)
}

internal object NestedListWriterFn : (List<Loan?>?, f3.a.a.h.u.p.b) -> Unit {
  override fun invoke(fields: List<Loan?>?, listItemWriter: f3.a.a.h.u.p.b) = writeNested(fields, listItemWriter)

  fun writeNested(fields: List<Loan?>?, listItemWriter: f3.a.a.h.u.p.b) {
    // Same rule as the other list writers: each element, null or not, takes one slot in the
    // written list.
    fields?.forEach { listItemWriter.c(it?.marshaller()) }
  }
}

internal object EntryFromReaderFn : (f3.a.a.h.u.o) -> LoanBorrower {
  override fun invoke(reader: f3.a.a.h.u.o): LoanBorrower = LoanBorrower.invoke(reader)
}

internal object NestedFromReaderFn : (f3.a.a.h.u.o) -> Loan {
  override fun invoke(reader: f3.a.a.h.u.o): Loan = Loan.invoke(reader)
}

internal object TagFromReaderFn : (f3.a.a.h.u.o) -> Partner {
  override fun invoke(reader: f3.a.a.h.u.o): Partner = Partner.invoke(reader)
}

internal object RefFromReaderFn : (f3.a.a.h.u.o) -> ServicerProfile {
  override fun invoke(reader: f3.a.a.h.u.o): ServicerProfile = ServicerProfile.invoke(reader)
}

internal object MetaFromReaderFn : (f3.a.a.h.u.o) -> User {
  override fun invoke(reader: f3.a.a.h.u.o): User = User.invoke(reader)
}

internal object NestedFromWrapperFn : (f3.a.a.h.u.o.b) -> Loan {
  override fun invoke(reader: f3.a.a.h.u.o.b): Loan = reader.c(NestedFromReaderFn)
}

internal object LinkFromReaderFn : (f3.a.a.h.u.o) -> UserLoanApp {
  override fun invoke(reader: f3.a.a.h.u.o): UserLoanApp = UserLoanApp.invoke(reader)
}

internal object LinkListWriterFn : (List<UserLoanApp?>?, f3.a.a.h.u.p.b) -> Unit {
  override fun invoke(fields: List<UserLoanApp?>?, listItemWriter: f3.a.a.h.u.p.b) = writeLinks(fields, listItemWriter)

  fun writeLinks(fields: List<UserLoanApp?>?, listItemWriter: f3.a.a.h.u.p.b) {
    fields?.forEach { listItemWriter.c(it?.marshaller()) }
  }
}

internal object LinkFromWrapperFn : (f3.a.a.h.u.o.b) -> UserLoanApp {
  override fun invoke(reader: f3.a.a.h.u.o.b): UserLoanApp = reader.c(LinkFromReaderFn)
}

/**
 * Maps the query response to its data.
 */
class DataResponseMapper : f3.a.a.h.u.m<Data> {
  /**
   * Builds the top-level data from the response reader; all nested types are read through the
   * functions above.
   */
  override fun a(responseReader: f3.a.a.h.u.o): Data = Data.invoke(responseReader)
}

/**
 * Writes a list of string values as a list input variable.
 */
class StringListWriter(private val values: List<String>) : f3.a.a.h.u.g.c {
  /**
   * Writing can fail with an I/O error, which is passed on to the caller.
   */
  @Throws(IOException::class)
  override fun a(listItemWriter: f3.a.a.h.u.g.b) {
    // Values are written in list order, one item each; an empty list writes an empty list, not a
    // missing one.
    for (value in values) {
      listItemWriter.b(value)
    }
  }
}

/*
 * Holds the search parameters for a pricing product lookup and turns them into a GraphQL input
 * object through Apollo's InputFieldMarshaller. Every field except loanAmount is wrapped in Input
 * and defaults to Input.absent(), so a caller sets only what it needs. The marshaller walks the
 * fields in declaration order and writes each one whose Input is defined, choosing the writer by
 * the Kotlin type: Double, Int, Boolean, or String for enums and the remaining text values. Enum
 * values come from the graphqltype package and are sent as their rawValue strings.
 */
package type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import graphqltype.CashOutReason
import graphqltype.CoverageType
import graphqltype.DeliveryType
import graphqltype.LoanPurpose
import graphqltype.Occupancy
import graphqltype.PmiCompany
import graphqltype.Program
import graphqltype.PropertyState
import graphqltype.PropertyType
import graphqltype.VaType

/**
 * loanAmount is the only plain constructor parameter, so it must always be supplied and can never
 * be left out of the request; the other 41 parameters are optional.
 */
data class PricingMortechProductSearchParams(
  val appraisedValue: Input<Double> = Input.absent(),
  val loanPurpose: Input<LoanPurpose> = Input.absent(),
  val cashOutReason: Input<CashOutReason> = Input.absent(),
  val propertyType: Input<PropertyType> = Input.absent(),
  val propertyState: Input<PropertyState> = Input.absent(),
  val propertyZip: Input<Any> = Input.absent(),
  val propertyCount: Input<String> = Input.absent(),
  val loanAmount: Double,
  val downPayment: Input<Double> = Input.absent(),
  val ltv: Input<Double> = Input.absent(),
  val cltv: Input<Double> = Input.absent(),
  val coverageType: Input<CoverageType> = Input.absent(),
  val pmi: Input<Double> = Input.absent(),
  val firstTimeHomeBuyer: Input<Boolean> = Input.absent(),
  val fico: Input<Int> = Input.absent(),
  val ntc: Input<Boolean> = Input.absent(),
  val occupancy: Input<Occupancy> = Input.absent(),
  val targetPrice: Input<Int> = Input.absent(),
  val minRate: Input<Double> = Input.absent(),
  val maxRate: Input<Double> = Input.absent(),
  val view: Input<Int> = Input.absent(),
  val dtiPercent: Input<Double> = Input.absent(),
  val lockInDays: Input<Int> = Input.absent(),
  val deliveryType: Input<DeliveryType> = Input.absent(),
  val waiveEscrow: Input<Boolean> = Input.absent(),
  val roundPrice: Input<Boolean> = Input.absent(),
  val currentMortgageBalance: Input<Double> = Input.absent(),
  val taxes: Input<Double> = Input.absent(),
  val insurance: Input<Double> = Input.absent(),
  val units: Input<Int> = Input.absent(),
  val pmiCompany: Input<PmiCompany> = Input.absent(),
  val noMi: Input<Int> = Input.absent(),
  val financeMi: Input<Boolean> = Input.absent(),
  val noClosingCost: Input<Boolean> = Input.absent(),
  val rebateAmount: Input<Double> = Input.absent(),
  val lienPosition: Input<Int> = Input.absent(),
  val vaType: Input<VaType> = Input.absent(),
  val subsequentUse: Input<Boolean> = Input.absent(),
  val program: Input<Program> = Input.absent(),
  val includeCompliance: Input<Boolean> = Input.absent(),
  val lenderPaidYsp: Input<Boolean> = Input.absent(),
  val ignoreProductMapping: Input<Boolean> = Input.absent()
) : InputType {
  // Builds a fresh marshaller on each call that reads the current field values when Apollo invokes
  // it, so the writes happen when the request body is composed, not here.
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (this@PricingMortechProductSearchParams.appraisedValue.defined) {
      // The defined check separates leaving a key out from sending null: Input.absent() writes
      // nothing, while a defined Input holding null writes appraisedValue as an explicit null.
      writer.writeDouble("appraisedValue", this@PricingMortechProductSearchParams.appraisedValue.value)
    }
    if (this@PricingMortechProductSearchParams.loanPurpose.defined) {
      // The safe call keeps a defined but null enum as a null string, so the key goes out as null
      // instead of failing; otherwise the enum's rawValue text is sent.
      writer.writeString("loanPurpose", this@PricingMortechProductSearchParams.loanPurpose.value?.rawValue)
    }
    if (this@PricingMortechProductSearchParams.cashOutReason.defined) {
      writer.writeString("cashOutReason", this@PricingMortechProductSearchParams.cashOutReason.value?.rawValue)
    }
    if (this@PricingMortechProductSearchParams.propertyType.defined) {
      writer.writeString("propertyType", this@PricingMortechProductSearchParams.propertyType.value?.rawValue)
    }
    if (this@PricingMortechProductSearchParams.propertyState.defined) {
      writer.writeString("propertyState", this@PricingMortechProductSearchParams.propertyState.value?.rawValue)
    }
    if (this@PricingMortechProductSearchParams.propertyZip.defined) {
      // propertyZip is typed Any, so whatever object is stored is turned into text with
      // toString(); an Int 7, for example, goes out as the string "7".
      writer.writeString("propertyZip", this@PricingMortechProductSearchParams.propertyZip.value?.toString())
    }
    if (this@PricingMortechProductSearchParams.propertyCount.defined) {
      // propertyCount is already a String and is passed through unchanged, with no numeric
      // conversion.
      writer.writeString("propertyCount", this@PricingMortechProductSearchParams.propertyCount.value)
    }
    // Written without a defined check because loanAmount is a required non-null Double.
    writer.writeDouble("loanAmount", this@PricingMortechProductSearchParams.loanAmount)
    if (this@PricingMortechProductSearchParams.downPayment.defined) {
      writer.writeDouble("downPayment", this@PricingMortechProductSearchParams.downPayment.value)
    }
    if (this@PricingMortechProductSearchParams.ltv.defined) {
      writer.writeDouble("ltv", this@PricingMortechProductSearchParams.ltv.value)
    }
    if (this@PricingMortechProductSearchParams.cltv.defined) {
      writer.writeDouble("cltv", this@PricingMortechProductSearchParams.cltv.value)
    }
    if (this@PricingMortechProductSearchParams.coverageType.defined) {
      writer.writeString("coverageType", this@PricingMortechProductSearchParams.coverageType.value?.rawValue)
    }
    if (this@PricingMortechProductSearchParams.pmi.defined) {
      writer.writeDouble("pmi", this@PricingMortechProductSearchParams.pmi.value)
    }
    if (this@PricingMortechProductSearchParams.firstTimeHomeBuyer.defined) {
      // Boolean fields follow the same rule: only defined inputs are written, and a defined null
      // is sent as null rather than false.
      writer.writeBoolean("firstTimeHomeBuyer", this@PricingMortechProductSearchParams.firstTimeHomeBuyer.value)
    }
    if (this@PricingMortechProductSearchParams.fico.defined) {
      // fico is written as an Int; a Double value would not fit this field's type.
      writer.writeInt("fico", this@PricingMortechProductSearchParams.fico.value)
    }
    if (this@PricingMortechProductSearchParams.ntc.defined) {
      writer.writeBoolean("ntc", this@PricingMortechProductSearchParams.ntc.value)
    }
    if (this@PricingMortechProductSearchParams.occupancy.defined) {
      writer.writeString("occupancy", this@PricingMortechProductSearchParams.occupancy.value?.rawValue)
    }
    if (this@PricingMortechProductSearchParams.targetPrice.defined) {
      writer.writeInt("targetPrice", this@PricingMortechProductSearchParams.targetPrice.value)
    }
    if (this@PricingMortechProductSearchParams.minRate.defined) {
      writer.writeDouble("minRate", this@PricingMortechProductSearchParams.minRate.value)
    }
    if (this@PricingMortechProductSearchParams.maxRate.defined) {
      writer.writeDouble("maxRate", this@PricingMortechProductSearchParams.maxRate.value)
    }
    if (this@PricingMortechProductSearchParams.view.defined) {
      writer.writeInt("view", this@PricingMortechProductSearchParams.view.value)
    }
    if (this@PricingMortechProductSearchParams.dtiPercent.defined) {
      writer.writeDouble("dtiPercent", this@PricingMortechProductSearchParams.dtiPercent.value)
    }
    if (this@PricingMortechProductSearchParams.lockInDays.defined) {
      writer.writeInt("lockInDays", this@PricingMortechProductSearchParams.lockInDays.value)
    }
    if (this@PricingMortechProductSearchParams.deliveryType.defined) {
      writer.writeString("deliveryType", this@PricingMortechProductSearchParams.deliveryType.value?.rawValue)
    }
    if (this@PricingMortechProductSearchParams.waiveEscrow.defined) {
      writer.writeBoolean("waiveEscrow", this@PricingMortechProductSearchParams.waiveEscrow.value)
    }
    if (this@PricingMortechProductSearchParams.roundPrice.defined) {
      writer.writeBoolean("roundPrice", this@PricingMortechProductSearchParams.roundPrice.value)
    }
    if (this@PricingMortechProductSearchParams.currentMortgageBalance.defined) {
      writer.writeDouble("currentMortgageBalance", this@PricingMortechProductSearchParams.currentMortgageBalance.value)
    }
    if (this@PricingMortechProductSearchParams.taxes.defined) {
      writer.writeDouble("taxes", this@PricingMortechProductSearchParams.taxes.value)
    }
    if (this@PricingMortechProductSearchParams.insurance.defined) {
      writer.writeDouble("insurance", this@PricingMortechProductSearchParams.insurance.value)
    }
    if (this@PricingMortechProductSearchParams.units.defined) {
      writer.writeInt("units", this@PricingMortechProductSearchParams.units.value)
    }
    if (this@PricingMortechProductSearchParams.pmiCompany.defined) {
      writer.writeString("pmiCompany", this@PricingMortechProductSearchParams.pmiCompany.value?.rawValue)
    }
    if (this@PricingMortechProductSearchParams.noMi.defined) {
      // noMi is declared as Input<Int>, so it is sent through writeInt even though financeMi and
      // noClosingCost next to it are Booleans.
      writer.writeInt("noMi", this@PricingMortechProductSearchParams.noMi.value)
    }
    if (this@PricingMortechProductSearchParams.financeMi.defined) {
      writer.writeBoolean("financeMi", this@PricingMortechProductSearchParams.financeMi.value)
    }
    if (this@PricingMortechProductSearchParams.noClosingCost.defined) {
      writer.writeBoolean("noClosingCost", this@PricingMortechProductSearchParams.noClosingCost.value)
    }
    if (this@PricingMortechProductSearchParams.rebateAmount.defined) {
      writer.writeDouble("rebateAmount", this@PricingMortechProductSearchParams.rebateAmount.value)
    }
    if (this@PricingMortechProductSearchParams.lienPosition.defined) {
      writer.writeInt("lienPosition", this@PricingMortechProductSearchParams.lienPosition.value)
    }
    if (this@PricingMortechProductSearchParams.vaType.defined) {
      writer.writeString("vaType", this@PricingMortechProductSearchParams.vaType.value?.rawValue)
    }
    if (this@PricingMortechProductSearchParams.subsequentUse.defined) {
      writer.writeBoolean("subsequentUse", this@PricingMortechProductSearchParams.subsequentUse.value)
    }
    if (this@PricingMortechProductSearchParams.program.defined) {
      writer.writeString("program", this@PricingMortechProductSearchParams.program.value?.rawValue)
    }
    if (this@PricingMortechProductSearchParams.includeCompliance.defined) {
      writer.writeBoolean("includeCompliance", this@PricingMortechProductSearchParams.includeCompliance.value)
    }
    if (this@PricingMortechProductSearchParams.lenderPaidYsp.defined) {
      writer.writeBoolean("lenderPaidYsp", this@PricingMortechProductSearchParams.lenderPaidYsp.value)
    }
    if (this@PricingMortechProductSearchParams.ignoreProductMapping.defined) {
      // Last write in the marshaller; a new field must be added both as a constructor parameter
      // and as a matching block here, or it will never reach the request.
      writer.writeBoolean("ignoreProductMapping", this@PricingMortechProductSearchParams.ignoreProductMapping.value)
    }
  }
}

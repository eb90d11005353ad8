package unnamed.model

import api.model.AddressModel
import java.util.Date

/** A loan as the loan model source gives it; any field may be missing. */
data class Loan(
    val guid: String? = null,
    val loanProperty: AddressModel? = null,
    val loanAmount: Double? = null,
    val loanMilestones: List<LoanMilestoneModel?>? = null,
    val updatedAt: Date? = null,
    val createdAt: Date? = null,
    val active: Boolean? = null
)

/** One milestone of a [Loan], with the definition it follows. */
data class LoanMilestoneModel(
    val completed: Boolean? = null,
    val isCurrentMilestone: Boolean? = null,
    val loanMilestoneDefinition: Definition? = null
) {
    data class Definition(
        val step: Int? = null,
        val name: String? = null,
        val description: String? = null,
        val clientMsg: String? = null,
        val partnerMsg: String? = null,
        val originatorMsg: String? = null
    )
}

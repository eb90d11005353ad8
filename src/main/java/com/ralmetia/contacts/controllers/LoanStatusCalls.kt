package com.ralmetia.contacts.controllers

import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanMilestone
import java.util.Date

/** A loan's place among a contact's loans: loans sort by when they were created, those without a date first. */
val AbstractLoan.order: Date? get() = (this as? Loan3)?.createdAt

/** The loan's milestones; loan kinds that carry none (loan applications) have an empty list. */
val AbstractLoan.milestones: List<LoanMilestone> get() = (this as? Loan3)?.milestones.orEmpty()

/** The milestone's title: its step name. */
val LoanMilestone.title: String get() = name

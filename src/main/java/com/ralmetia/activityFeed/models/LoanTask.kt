package com.ralmetia.activityFeed.models

/**
 * One loan task of the feed. The task's name is its card title and its category the card text;
 * the card date is when it was created, and its icon that of its first action unless given.
 * isCompleted and expanded are local state.
 */
data class LoanTask(
    override val id: String,
    override val type: String,
    val status: String,
    val createdAt: String,
    val updatedAt: String,
    val dueAt: String,
    val expiredAt: String,
    val name: String,
    val category: String,
    override val actions: List<Action>,
    override val icon: String = actions.firstOrNull()?.icon?.takeIf { it.isNotEmpty() } ?: "sn-icon-check-circle",
    val orderId: String,
    val loanTaskId: String,
    val loanTaskCreatedAt: String,
    val loanTaskTotal: String,
    val loanTaskProgress: String,
    val cursor: String = "",
    val hasProgress: Boolean = false,
    var isCompleted: Boolean = false,
    var expanded: Boolean = false
) : AbstractLoanTask() {
    override val title: String get() = name
    override val message: String get() = category
    override val date: String get() = createdAt
}

package com.ralmetia.loans.client.model

/**
 * The kinds of content in a loan as the loan API describes it.
 */
class ApiLoan {
    class ContentBlock {
        enum class Type { HEADER, TITLE, HTML }
    }

    class Field {
        enum class Type { ADDRESS, TEXT, EMAIL, PHONE, TIMESTAMP }
    }

    class ItemListItem {
        enum class Type { DISCLOSURE_ASSIGNMENT, CUSTOM_FORM_REQUEST, CONTINUE_LOAN_APP, LOAN_DOC_FOLDER, LOAN_DOC, ADD_TASK }
    }

    class Document {
        enum class Type { EVIDENCE_OF_INSURANCE }
    }
}

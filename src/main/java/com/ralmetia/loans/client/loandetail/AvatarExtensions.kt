package com.ralmetia.loans.client.loandetail

import com.ralmetia.snui.widget.SNUIAvatar

/** Missing url or names count as empty, as for a contact without them. */
internal fun SNUIAvatar.setImageUrlOrNames(imgUrl: String?, defaultNames: Pair<String?, String?>) =
    setImageUrlOrNames(imgUrl.orEmpty(), defaultNames.first.orEmpty() to defaultNames.second.orEmpty())

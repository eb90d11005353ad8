/*
 * Supplies TabbedContactsActivity to the base activity launcher as the ContactPickerActivity class
 * it opens.
 */
package com.ralmetia.contact.sharing

import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.nav.BaseActivityLauncher
import com.ralmetia.contacts.controllers.ContactPickerActivity
import com.ralmetia.contacts.controllers.TabbedContactsActivity

class ContactsActivityTarget(sessionStorage: SessionStorage) : BaseActivityLauncher() {
    override fun getActivityClass(): Class<out ContactPickerActivity> =
        TabbedContactsActivity::class.java
}

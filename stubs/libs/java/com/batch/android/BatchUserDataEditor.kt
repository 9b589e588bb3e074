// Stand-in for the Batch push SDK (com.batch.android), which the Maven registry does not serve.
// Changes are applied to Batch.User on save(); nothing is sent.
package com.batch.android

class BatchUserDataEditor internal constructor() {

    private var identifierSet = false
    private var identifier: String? = null

    fun setIdentifier(identifier: String?): BatchUserDataEditor {
        this.identifier = identifier
        identifierSet = true
        return this
    }

    fun save() {
        if (identifierSet) Batch.User.identifier = identifier
    }
}

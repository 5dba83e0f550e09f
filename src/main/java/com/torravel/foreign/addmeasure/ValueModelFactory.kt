/*
 * Supplies a new VersionChecker on every call, as a no-argument function object.
 */
package com.torravel.foreign.addmeasure

import com.torravel.foreign.feedback.presenter.VersionChecker

object ValueModelFactory : () -> VersionChecker {
    override fun invoke(): VersionChecker {
        return VersionChecker()
    }
}

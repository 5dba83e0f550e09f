/*
 * Supplies a new UserRepository on every call, as a no-argument function object.
 */
package com.torravel.foreign.addmeasure

import com.torravel.foreign.domain.user.repository.UserRepository

object ItemModelFactory : () -> UserRepository {
    override fun invoke(): UserRepository {
        return UserRepository()
    }
}

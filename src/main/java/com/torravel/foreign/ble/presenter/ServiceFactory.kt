/*
 * Each call of this lambda creates a new UserRepository; none is cached.
 */
package com.torravel.foreign.ble.presenter

import com.torravel.foreign.domain.user.repository.UserRepository

val ServiceFactory = { UserRepository() }

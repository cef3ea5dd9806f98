/*
 * Creates the requested ViewModel reflectively through its public single-String constructor,
 * passing uid; classes lacking one throw NoSuchMethodException.
 */
package com.velvatra.sona.component.internel.game.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TeamInviteViewModelFactory(val uid: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(String::class.java)
            .newInstance(uid) as T
    }

}

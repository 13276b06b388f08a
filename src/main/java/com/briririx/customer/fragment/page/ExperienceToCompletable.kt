/*
 * Maps a UserExperience to a Completable that posts it to the UserExperienceVM reached through
 * outer's owner chain.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.UserExperience
import com.briririx.customer.viewmodel.UserExperienceVM

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Action
import io.reactivex.functions.Function

internal class ExperienceToCompletable(
  val outer: StoreSelectionLinkFromExperience
) : Function<UserExperience, CompletableSource> {
  override fun apply(
    userExperience: UserExperience
  ): Completable = Completable.fromAction(object : Action {
    // Nothing is posted until subscription. No scheduler is set, so the post runs on whichever
    // thread subscribes.
    override fun run() {
      outer
          .owner
          .owner
          .viewModels
          .get(UserExperienceVM::class.java).postExperience(userExperience)
    }
  })
}

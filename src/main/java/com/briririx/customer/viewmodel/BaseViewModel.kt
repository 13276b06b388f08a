/*
 * Abstract AndroidViewModel base with a type parameter T, built from an Application.
 */
package com.briririx.customer.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

abstract class BaseViewModel<T> : AndroidViewModel {
    constructor(app: Application) : super(app)
}

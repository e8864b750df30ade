/*
 * Empty abstract layer over BaseViewModel that only forwards the Application.
 */
package app.home.viewmodel.base

import android.app.Application
import com.mitalix.pbn.presentation.viewmodel.abs.BaseViewModel

abstract class BaseScreenViewModel(application: Application) : BaseViewModel(application)

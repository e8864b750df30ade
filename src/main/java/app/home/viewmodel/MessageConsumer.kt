/*
 * Posts each received string to messageData; postValue allows delivery from background threads.
 */
package app.home.viewmodel

import io.reactivex.functions.Consumer

class MessageConsumer(val viewModel: MainViewModel) : Consumer<String> {
    override fun accept(it: String) {
        viewModel.messageData.postValue(it)
    }
}

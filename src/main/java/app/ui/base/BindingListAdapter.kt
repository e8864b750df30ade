/*
 * Serves as a RecyclerView list adapter where every row is inflated from the same data-binding
 * layout. Each row gets the shared view model once, when its holder is created. On each bind, the
 * row is handed the current list item. ListAdapter uses the subclass's DiffUtil callback to work
 * out which rows change when a new list is submitted.
 */
package app.ui.base

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.mitalix.pbn.presentation.viewmodel.abs.BaseViewModel

abstract class BindingListAdapter<Model : Any>(val viewModel: BaseViewModel,
                                               @LayoutRes private val layoutId: Int,
                                               diffCallback: DiffUtil.ItemCallback<Model>) :
    ListAdapter<Model, RecyclerView.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false for attach lets RecyclerView add the row view itself, while parent still
        // supplies the layout params.
        val viewBinding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), layoutId, parent, false
        )
        // binding variable id of the view model
        viewBinding.setVariable(2, viewModel)

        return BindingViewHolder<Model>(viewBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns BindingViewHolder. A subclass
        // that overrides creation with a different holder type would throw ClassCastException
        // here.
        val viewBindingHolder = holder as BindingViewHolder<*>
        val item = getItem(position)

        // binding variable id of the bound item
        viewBindingHolder.binding.setVariable(1, item)
        // Applies the new item immediately, so a recycled row is measured and drawn with the
        // current item rather than waiting a frame.
        viewBindingHolder.binding.executePendingBindings()
    }

    /**
     * Keeps the binding so that binding reuses the same views without looking them up again.
     */
    class BindingViewHolder<T>(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

}

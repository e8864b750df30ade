/*
 * Supplies one ViewPager2 page per Category constant, in declaration order. The bonus and hard
 * categories get dedicated fragments. Every other category gets a generic fragment that is given
 * its ordinal under the CATEGORY_ID_DATA key.
 */
package app.ui.pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mitalix.pbn.data.memory.Category
import com.mitalix.pbn.presentation.fragment.BonusFragment
import com.mitalix.pbn.presentation.fragment.CategoryFragment
import com.mitalix.pbn.presentation.fragment.HardFragment

class CategoryPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = Category.values().size

    override fun createFragment(position: Int) : Fragment {
        // The position is the ordinal, so category.ordinal below always equals position.
        val category = Category.values()[position]
        // ordinals of the bonus and hard categories
        return when(category.ordinal) {
            Category.BONUS.ordinal -> BonusFragment.newInstance()
            Category.HARD.ordinal -> HardFragment.newInstance()
            else -> CategoryFragment.newInstance().apply {
                arguments = Bundle().apply {
                    // Reordering the Category constants changes which id each page gets.
                    putInt("CATEGORY_ID_DATA", category.ordinal)
                }
            }
        }
    }
}

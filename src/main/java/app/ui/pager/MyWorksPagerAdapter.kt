/*
 * Supplies two ViewPager2 pages of the same works table fragment: page 0 gets extraIsCompleted
 * false and page 1 gets true.
 */
package app.ui.pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mitalix.pbn.presentation.fragment.MyWorksTableFragment

class MyWorksPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int) : Fragment {
        // Any position outside 0..1 throws, matching the item count of 2.
        return when(position) {
            0 -> MyWorksTableFragment.newInstance().apply { arguments = Bundle().apply { putBoolean("extraIsCompleted",false) } }
            1 -> MyWorksTableFragment.newInstance().apply { arguments = Bundle().apply { putBoolean("extraIsCompleted",true) } }
            else -> throw IllegalStateException("Only 2 types of my works")
        }
    }
}

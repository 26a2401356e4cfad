package decoration

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The divider line between the rows of the language delete list, along the list's orientation. */
class LanguageDeleteListCallback(recyclerView: RecyclerView, fragment: Fragment) :
    DividerItemDecoration(fragment.requireContext(), (recyclerView.layoutManager as? LinearLayoutManager)?.orientation ?: VERTICAL)

// Stand-in for rxlifecycle2's RxFragment: the served one is built on the old android.support library, this one
// on AndroidX. The app binds nothing to its lifecycle, so it is the AndroidX fragment itself.
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.Fragment;

public class RxFragment extends Fragment {
}

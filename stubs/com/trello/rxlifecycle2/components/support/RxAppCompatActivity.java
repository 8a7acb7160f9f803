// Stand-in for rxlifecycle2's RxAppCompatActivity: the served one is built on the old android.support library,
// this one on AndroidX. The app binds nothing to its lifecycle, so it is the AppCompat activity itself.
package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

public class RxAppCompatActivity extends AppCompatActivity {
}

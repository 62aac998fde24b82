/*
 * Declares an empty fragment with no views or behaviour of its own.
 */
package cz.ellevel.greenbono;

import android.app.Fragment;

public class OscilloscopeFragment extends Fragment {
}

/** Each test's application is made when Host first needs it, so Host can start it as a new process. */
@LazyApplication(LazyApplication.LazyLoad.ON)
package com.briririx.customer;

import org.robolectric.annotation.experimental.LazyApplication;

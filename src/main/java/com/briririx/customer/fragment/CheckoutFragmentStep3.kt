package com.briririx.customer.fragment

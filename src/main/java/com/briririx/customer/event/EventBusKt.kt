package com.briririx.customer.event

package com.briririx.customer.http

package com.briririx.customer.model.response.data

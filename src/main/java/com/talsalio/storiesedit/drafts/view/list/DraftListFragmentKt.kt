package com.talsalio.storiesedit.drafts.view.list

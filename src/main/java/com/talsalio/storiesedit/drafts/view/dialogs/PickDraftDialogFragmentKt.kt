package com.talsalio.storiesedit.drafts.view.dialogs

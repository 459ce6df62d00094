package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections

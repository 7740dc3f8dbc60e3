// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat) EMOptions: the SDK settings given to
// init; the in-memory stand-in needs none of them.
package com.hyphenate.chat;

public class EMOptions {
}

/** The live tests draw as the start does (native graphics): a drawable the app decodes as a bitmap must be an image. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.ixrovio.live;

import org.robolectric.annotation.GraphicsMode;

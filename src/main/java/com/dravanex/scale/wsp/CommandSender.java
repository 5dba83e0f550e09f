/*
 * Contract for anything that can accept and transmit a ScaleCommand.
 */
package com.dravanex.scale.wsp;

import com.dravanex.scale.model.ScaleCommand;

public interface CommandSender {
    void send(ScaleCommand command);
}

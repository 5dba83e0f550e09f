/*
 * Interface with no members; ItemHolder stores an instance as its owner.
 */
package com.torravel.foreign.adapter

interface AdapterHost {



}

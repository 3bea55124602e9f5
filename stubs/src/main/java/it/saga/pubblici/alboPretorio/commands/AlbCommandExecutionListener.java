// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio.commands); not part of this project.
package it.saga.pubblici.alboPretorio.commands;

public interface AlbCommandExecutionListener {
}

/*
 * Concrete application class that takes all its startup and shared state from BaseApplication.
 */
package fr.synonia.nrj;

public class App extends BaseApplication
{
}
